/*
 * Picks PostCardView's layout: Festival and NewPostCard share one, BirthDay another.
 */
package com.melleren.meefon.gui;

public enum CardType
{
    NewPostCard,
    Festival,
    BirthDay
}
