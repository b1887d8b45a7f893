package com.midero.toolkit.util.annotation

/**
 * 字段标记
 */
@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class FieldAnnotation
