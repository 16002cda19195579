/*
 * Slide states: finished at the left or right, sliding either way, or not sliding.
 */
package com.melleren.meefon.widget;

public enum SlideState {
    LeftOver, RightOver, LeftSliding, RightSlidging, NoSliding
}
