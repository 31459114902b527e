package com.landalix.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.landalix.FgtAddOilOrder

/**
 * 加油订单：内容是 FgtAddOilOrder
 */
class OilOrderActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On recreation the fragment manager restores the fragment itself; adding it again would
        // stack a second copy.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                    .replace(android.R.id.content, FgtAddOilOrder())
                    .commit()
        }
    }
}
