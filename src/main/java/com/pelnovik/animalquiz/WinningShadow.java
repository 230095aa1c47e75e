package com.pelnovik.animalquiz;

/** End screen of the Shadows quiz. */
public class WinningShadow extends Winning {
}
