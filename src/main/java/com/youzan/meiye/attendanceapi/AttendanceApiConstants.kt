/*
 * Declares an empty constants namespace whose only member is a marker annotation for statistic
 * date parameters and fields, kept only in source.
 */
package com.youzan.meiye.attendanceapi

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget

interface AttendanceApiConstants {

    companion object {
        interface StatDate {
            companion object

            @Retention(AnnotationRetention.SOURCE)
            @Target(
                AnnotationTarget.VALUE_PARAMETER,
                AnnotationTarget.FIELD
            )
            /**
             * Source retention means the compiler drops this annotation, so it never appears in
             * bytecode or at runtime.
             */
            annotation class StatDateType
        }
    }
}
