/*
 * Holds one crayon's color as an int.
 */
package com.Prirofen.Prirofen.Models.Structure.Crayon;

public class Crayon {

    public int color;
}
