/*
 * Holds a single public car_id string, null until assigned.
 */
package com.quariza.provider.car.bean;

public class AddCar {

	public String car_id;
}
