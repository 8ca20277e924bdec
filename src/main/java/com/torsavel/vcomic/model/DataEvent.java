package com.torsavel.vcomic.model;

/** A change of shared data, told to the screens that registered for it. */
public class DataEvent {
}
