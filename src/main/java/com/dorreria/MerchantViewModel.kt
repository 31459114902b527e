package com.dorreria

import android.app.Application

import androidx.lifecycle.AndroidViewModel

/**
 *   商家相关接口viewmodel
 * */
class MerchantViewModel(application: Application) : AndroidViewModel(application) {


}
