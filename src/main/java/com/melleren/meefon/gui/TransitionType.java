/*
 * Two-constant enum, EVANONE and EVASmooth, with no behaviour of its own.
 */
package com.melleren.meefon.gui;

enum TransitionType
{
    EVANONE, EVASmooth
}
