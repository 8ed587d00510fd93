package com.dramevik.chat.ext

import android.widget.Toast
import com.dramevik.chat.application.App

/** Shows this text in a short toast. */
fun String.toast() {
    Toast.makeText(App.getContext(), this, Toast.LENGTH_SHORT).show()
}
