/*
 * Lets the user pick a country from an indexed list and hands that entry's code back to the
 * calling screen. Both the full list and a shorter list of common countries are read from string
 * arrays, chosen by whether the app is in Chinese mode, and parsed into UserEntity items. The
 * common list is shown as a header section above the full list. Tapping an entry returns it to the
 * caller and closes the screen, while tapping the toolbar closes the screen without setting a
 * result.
 */
package com.calmevel.android.project.agriculture.user.ui

import android.content.Intent

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager

import com.calmevel.android.project.R
import com.calmevel.android.project.agriculture.user.adapter.ContactAdapter
import com.calmevel.android.project.base.BaseActivity
import com.calmevel.android.project.base.BaseApp
import com.calmevel.android.project.http.modle.entity.UserEntity

import me.yokeyword.indexablerv.IndexableLayout
import me.yokeyword.indexablerv.SimpleHeaderAdapter

class CountryCodeActivity : BaseActivity() {

    /**
     * Created in initIndexList; the item click listener is attached right after creation, which is
     * why the non-null assertion there holds.
     */
    private var contactAdapter: ContactAdapter? = null

    override fun getLayoutId(): Int {

        return R.layout.activity_country_select
    }

    private fun getCommonCountries(): List<UserEntity?> {
        // Both arrays go through parseCountries, so each must use the same two-field comma format.
        val data = if (BaseApp.getInstance().isZH) {
            resources.getStringArray(R.array.commonCountrylist).toList()

        } else {
            resources.getStringArray(R.array.commonCountrylistEs).toList()
        }

        return parseCountries(data)
    }

    private fun initIndexList() {
        findViewById<IndexableLayout>(R.id.indexableLayout).setLayoutManager(LinearLayoutManager(this))
        contactAdapter = ContactAdapter(this)
        findViewById<IndexableLayout>(R.id.indexableLayout).setAdapter(contactAdapter)
        findViewById<IndexableLayout>(R.id.indexableLayout).setOverlayStyle_Center()
        // Reading countries re-reads and re-parses the resource arrays on every access.
        contactAdapter?.setDatas(countries)
        findViewById<IndexableLayout>(R.id.indexableLayout).setCompareMode(0)

        // The header is indexed under "*" and titled with the in-common-use string, so common
        // countries appear above the alphabetical sections.
        val headerAdapter = SimpleHeaderAdapter(contactAdapter, "*", getString(R.string.in_common_use), getCommonCountries())
        findViewById<IndexableLayout>(R.id.indexableLayout).addHeaderAdapter(headerAdapter)

        contactAdapter!!.setOnItemContentClickListener { view, originalPosition, currentPosition, entity ->
            val code = entity?.mobile
            val intent = Intent()
            intent.putExtra("country_code",code)
            // The caller must check for result code 1001 and read the value from the country_code
            // extra.
            this@CountryCodeActivity.setResult(1001,intent)
            this@CountryCodeActivity.finish()
        }
    }


    override fun initView() {
        super.initView()
        initIndexList()
        findViewById<Toolbar>(R.id.mToolbar).setOnClickListener {
            finish()
        }
    }

    /**
     * Computed on each read, with no caching.
     */
    private val countries: List<UserEntity?>
        get() {
            val data = if (BaseApp.getInstance().isZH) {
                resources.getStringArray(R.array.countrylist).toList()
            } else {
                resources.getStringArray(R.array.countrylistData).toList()
            }

            return parseCountries(data)
        }

    // Each entry is a comma-separated pair of values.
    private fun parseCountries(data: List<String>): MutableList<UserEntity?> {
        val countries: MutableList<UserEntity?> = ArrayList()
        for (i in data.indices) {
            val split = data[i].split(",").toList()
            // An entry such as X,Y becomes UserEntity("X", "Y"); text after a second comma is
            // dropped, and an entry with no comma throws IndexOutOfBoundsException.
            countries.add(UserEntity(split[0], split[1]))
        }
        return countries
    }

}
