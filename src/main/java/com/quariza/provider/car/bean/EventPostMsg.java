package com.quariza.provider.car.bean;

/**
 * Carries one string field, done, which stays null until assigned.
 */
public class EventPostMsg {
    public String done;
}
