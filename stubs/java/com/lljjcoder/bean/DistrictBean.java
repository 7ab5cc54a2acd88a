/*
 * Stand-in for DistrictBean of citypicker (no registry serves it), written from how this app calls
 * it: only its type is used (the province-city picker passes no district).
 */
package com.lljjcoder.bean;

public class DistrictBean {
    private String name;

    public String getName() {
        return name;
    }
}
