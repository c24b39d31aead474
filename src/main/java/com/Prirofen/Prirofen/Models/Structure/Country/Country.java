/*
 * Plain pair of a country's key and name.
 */
package com.Prirofen.Prirofen.Models.Structure.Country;

public class Country {

    public int pk;
    public String name;
}
