package com.youzan.cashier.support.core;

import android.support.annotation.NonNull;

import java.math.BigDecimal;

import rx.Observable;

/**
 * Abstraction of weight devices
 */
public interface IWeightDevice extends IDevice {

    /**
     * The scale's readings as they come; an unreadable weight comes as a reading with an error.
     */
    Observable<WeightReading> observeWeight();

    /**
     * 秤读数
     */
    class WeightReading {

        /**
         * 不为空则代表读数出错
         */
        Throwable error;

        //重量
        BigDecimal weight;

        //单位
       WeightUnit unit;

        /**
         * Error constructor leaves weight and unit null, so readers must check error before using
         * either.
         */
        WeightReading(@NonNull Throwable error) {
            this.error = error;
        }

        /**
         * Successful reading; error stays null, which is what marks this reading as valid.
         */
        public WeightReading(@NonNull BigDecimal weight, @NonNull WeightUnit unit) {
            this.weight = weight;
            this.unit = unit;
        }

        public Throwable getError() {
            return error;
        }

        public BigDecimal getWeight() {
            return weight;
        }

        public WeightUnit getUnit() {
            return unit;
        }
    }

}
