package com.pelnovik.animalquiz;

/** End screen of the Noises quiz. */
public class WinningNoise extends Winning {
}
