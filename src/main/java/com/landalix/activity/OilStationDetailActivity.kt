package com.landalix.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.landalix.FgtOilStationDetail

/**
 * 加油站详情与支付：内容是 FgtOilStationDetail（extra "gasId" 为油站id）
 */
class OilStationDetailActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On recreation the restored fragment is kept instead of a second one.
        if (savedInstanceState == null) {
            // A missing gasId is passed on as an empty string.
            supportFragmentManager.beginTransaction()
                    .replace(android.R.id.content, FgtOilStationDetail.newInstance(intent.getStringExtra("gasId") ?: ""))
                    .commit()
        }
    }
}
