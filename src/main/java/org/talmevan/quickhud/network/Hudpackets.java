/*
 * Empty holder class whose private constructor prevents creating any instance.
 */
package org.talmevan.quickhud.network;

public final class Hudpackets {

    private Hudpackets() {}
}
