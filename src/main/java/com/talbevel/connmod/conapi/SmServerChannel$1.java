/*
 * An empty package-private class with no fields or methods.
 */
package com.talbevel.connmod.conapi;

class SmServerChannel$1
{

}
