package com.example.appinfo7.tablet;

/**
 * Main screen for tablets of 9 inches and more.
 */
public class Appinfo7Tabgrande extends Appinfo7Tab600 {
}
