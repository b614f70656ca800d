package com.elsanix.presenter.widget.decorator

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.support.v7.widget.RecyclerView
import android.util.TypedValue

/** A line of [height] dp under each row but the last, [padding] px in from both sides. */
class SeparatorDecoration(context: Context, color: Int, height: Float, private val padding: Float) : RecyclerView.ItemDecoration() {

    /**
     * Converted once, e.g. 1 dp is 2 px at density 2.
     */
    private val height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, height, context.resources.displayMetrics)
    private val paint = Paint().apply { this.color = color }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        // Stops one short, so the last visible row gets no line.
        for (i in 0 until parent.childCount - 1) {
            val bottom = parent.getChildAt(i).bottom.toFloat()
            // Drawn over the bottom of the row, inside it, so the layout is unchanged.
            c.drawRect(padding, bottom - height, parent.width - padding, bottom, paint)
        }
    }
}
