/*
 * Request type with no fields, so an instance carries no data.
 */
package com.app.firstaidfastrrr.Beans;

public class CountryRequest {
}
