// Stand-in for Google Fit's Field: a field of a data type. Only the step count exists here.
package com.google.android.gms.fitness.data;

public class Field {

    public static final Field FIELD_STEPS = new Field();

    private Field() {
    }
}
