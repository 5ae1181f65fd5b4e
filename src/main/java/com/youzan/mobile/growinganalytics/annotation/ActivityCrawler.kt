/*
 * Runtime-visible marker annotation for classes, readable through reflection while the app runs.
 */
package com.youzan.mobile.growinganalytics.annotation

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget

@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class ActivityCrawler
