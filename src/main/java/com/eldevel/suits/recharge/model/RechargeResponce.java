/*
 * Declares an empty class with no fields or methods.
 */
package com.eldevel.suits.recharge.model;

public class RechargeResponce {
}
