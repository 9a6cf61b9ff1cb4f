/*
 * Stand-in for the ActiveAndroid ORM, which no registry here serves: the base class of the
 * app's models. Only what the app calls is here.
 */
package com.activeandroid;

/**
 * Empty, unlike ActiveAndroid's Model with save, delete and getId.
 */
public abstract class Model {
}
