/*
 * Contract for views able to display an optional text message.
 */
package com.obbevo.baselib.contract

interface MessageOperator {
    fun showMessage(message : String?)
}
