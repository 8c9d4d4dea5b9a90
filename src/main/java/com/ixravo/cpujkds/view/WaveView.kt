/*
 * Draws a water-level wave inside a circle. initView paints two offset copies of a sine wave, each
 * filled downward, into an offscreen bitmap sized to the view. onDraw then draws a circle using
 * that bitmap as a horizontally repeating shader. Each moveX change stores its step in moveXDiff
 * and invalidates, and onDraw adds width times that step to the shader matrix, so the wave appears
 * to scroll. userRate, cycle, secondToFirst and isCircular are read only when initView runs from
 * onSizeChanged.
 */
package com.ixravo.cpujkds.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Shader
import android.os.Build
import android.util.AttributeSet
import android.view.View
import kotlin.math.abs
import kotlin.math.sin

class WaveView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet?=null) : View(context,attributeSet) {
    private lateinit var waveCanvas: Canvas
    private lateinit var bitmapShader: BitmapShader
    private var r:Int = 0

    //波浪颜色
    private val wavePaint by lazy {
        val paint = Paint()
        paint.isAntiAlias = true
        paint
    }
    //画图paint
    private val shaderPaint by lazy {
        val paint = Paint()
        paint.isAntiAlias = true
        paint.shader = bitmapShader
        paint
    }

    //移动矩阵，用于平移bitmap
    private val shaderMatrix by lazy {
        Matrix()
    }

    //平移变量 0~1
    var moveX:Float = 0f
    set(value) {
        // When the animator wraps from near 1 back to 0, the step is about -1, a shift of one
        // bitmap width, which the repeating tile makes look continuous.
        moveXDiff = value - field
        field = value
        invalidate()
    }
    private var isFirst = true
    var moveXDiff = 0f
    var userDiff = 0f

    //保存每个x的y像素
    // Sized to the width in initView, again whenever the width changes.
    private var saveY = FloatArray(0)
    private var bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
    //波浪最大高度
    private val waveMaxHeight = 20
    //周期(默认为1个)
    var cycle = 1f
    //第二个波浪比第一个波浪宽度，@0-1
    var secondToFirst = 0.25f
    //是否为圆形 false为长方形
    var isCircular = true
    var userRate = 0.5f
    set(value){
        userDiff = value - field
        field = value
    }
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Set before initView, which uses it for d.
        r = Math.min(width, height) / 2
        initView()
    }

    private fun initView() {
        // A first call with a nonzero size takes the else branch, because the starting bitmap is
        // 1x1. Later calls reuse the bitmap in place only when it is larger than the new size in
        // both dimensions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
            && bitmap.width > width
            && bitmap.height > height
        ) {
            if(isFirst){
                waveCanvas = Canvas(bitmap)
                //平铺形式为重复，形成多个bitmap拼接的效果
                bitmapShader = BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.CLAMP)
                shaderPaint.shader = bitmapShader
            }
            bitmap.width = width
            bitmap.height = height
        } else {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            waveCanvas = Canvas(bitmap)
            //平铺形式为重复，形成多个bitmap拼接的效果
            bitmapShader = BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.CLAMP)
            shaderPaint.shader = bitmapShader
        }
        isFirst = false
        if (saveY.size != width) saveY = FloatArray(width)
        //设置波浪颜色
        wavePaint.color = Color.parseColor("#881DE5D7")
        //圆的直径
        val d = if(isCircular) 2*Math.pow((r*r-Math.pow(1-userRate.toDouble(),2.0)),0.5) else width.toDouble()
        //波浪高度，当水位正好为半时，到达最大值 单位：像素
        val maxHeight = if (isCircular) waveMaxHeight - (waveMaxHeight * abs(0.5 - userRate)).toInt() else waveMaxHeight
        //第一个波浪
        val pix = Math.PI * 2 / d * cycle
        for (i in 0 until width) {
            //y=A·sin(x)+h A波浪高度 h水平面的高度
            val y = maxHeight * sin(i * pix) + (height * (1 - userRate))
            saveY[i] = y.toFloat()
            waveCanvas.drawLine(
                i.toFloat(),
                y.toFloat(),
                i.toFloat(),
                height.toFloat(),
                wavePaint
            )
        }
        //第二个图
        for (i in 0 until width) {
            // Reads the first wave shifted by width*secondToFirst and wrapped, so width 400 and
            // 0.25 map i=300 to saveY[0]. Drawing it with the same translucent paint makes the
            // overlap darker.
            val y = saveY[((i + width * secondToFirst) % width).toInt()]
            waveCanvas.drawLine(
                i.toFloat(),
                y,
                i.toFloat(),
                height.toFloat(), wavePaint
            )
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        //偏移矩阵
        shaderMatrix.postTranslate(width * moveXDiff, 0f)
        //bitmap设置矩阵后才偏移
        bitmapShader.setLocalMatrix(shaderMatrix)
        //画圆
        canvas.drawCircle(width / 2f, height / 2f, (Math.min(width, height) / 2f), shaderPaint)
    }
}
