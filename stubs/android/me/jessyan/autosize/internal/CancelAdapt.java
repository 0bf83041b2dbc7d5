package me.jessyan.autosize.internal;

/** Stand-in for AndroidAutoSize's marker (not served): an activity that implements it keeps the system density. */
public interface CancelAdapt {
}
