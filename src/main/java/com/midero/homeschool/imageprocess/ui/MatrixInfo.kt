/*
 * Keeps only the translation and scale entries of an android Matrix, as read-only values built
 * through fromMatrix.
 */
package com.midero.homeschool.imageprocess.ui

import android.graphics.Matrix

class MatrixInfo private constructor(
    val translateX: Float,
    val translateY: Float,
    val scaleX: Float,
    val scaleY: Float
) {
    companion object {
        fun fromMatrix(matrix: Matrix): MatrixInfo {
            val values = FloatArray(9)
            matrix.getValues(values)
            // getValues fills the 3x3 matrix row by row, so indices 2 and 5 are the translations
            // and 0 and 4 the scales; skew and perspective are dropped.
            return MatrixInfo(values[2], values[5], values[0], values[4])
        }
    }
}
