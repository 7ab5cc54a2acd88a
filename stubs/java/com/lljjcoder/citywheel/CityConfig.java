/*
 * Stand-in for CityConfig of citypicker (no registry serves it), written from how this app calls
 * it: which wheels the picker shows.
 */
package com.lljjcoder.citywheel;

public class CityConfig {

    public enum WheelType {
        /** Province and city wheels. */
        PRO_CITY
    }

    private final WheelType wheelType;

    private CityConfig(Builder builder) {
        wheelType = builder.wheelType;
    }

    public WheelType getWheelType() {
        return wheelType;
    }

    public static class Builder {
        private WheelType wheelType = WheelType.PRO_CITY;

        public Builder setCityWheelType(WheelType wheelType) {
            this.wheelType = wheelType;
            return this;
        }

        public CityConfig build() {
            return new CityConfig(this);
        }
    }
}
