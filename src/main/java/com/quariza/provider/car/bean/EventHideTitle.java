package com.quariza.provider.car.bean;

/**
 * Carries one boolean, isHide, which is false unless set.
 */
public class EventHideTitle {
    public boolean isHide;
}
