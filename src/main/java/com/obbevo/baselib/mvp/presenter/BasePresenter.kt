package com.obbevo.baselib.mvp.presenter

import android.content.Context
import com.obbevo.baselib.contract.MessageOperator

/**
 * Description : presenter 的基类, Data为Presenter对应的view
 */
abstract class BasePresenter<Data : MessageOperator> (@JvmField protected var tag: String, @JvmField protected var context: Context, @JvmField protected var viewOperator: Data)
