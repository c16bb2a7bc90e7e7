/*
 * Shows a WaitBannerAd in an IHABannerView row and tears it down when the row is unbound. onBind
 * hands the item to the view through setModel. onUnbind cancels the job held by the view's model,
 * clears that job and drops the model, so a recycled view does not keep work from its previous ad.
 */
package nl.torravio.wait.modules

import com.idanatz.oneadapter.internal.holders.ViewBinder
import com.idanatz.oneadapter.external.modules.Item
import com.idanatz.oneadapter.external.modules.ItemModuleConfig
import com.idanatz.oneadapter.external.modules.ItemModule
import androidx.fragment.app.FragmentActivity
import nl.torravio.wait.R
import nl.torravio.wait.models.WaitBannerAd
import nl.torravio.wait.views.IHABannerView

class BannerAdAdapterModule(fragmentActivity: FragmentActivity) : ItemModule<WaitBannerAd>() {
    //region Interface
    //endregion

    //region Properties
    //endregion

    //region Init
    //endregion

    //region Methods
    override fun onUnbind(wrapper: Item<WaitBannerAd>, viewBinder: ViewBinder) {
        val view = viewBinder.rootView.findViewById<IHABannerView>(R.id.ihaView)
        // The job is cancelled before the model is cleared, because once the model is null the job
        // can no longer be reached. If the view has no model, the ?. calls make these steps do
        // nothing.
        view.model?.job?.cancel(null)
        view.model?.job = null
        view.model = null
    }

    override fun provideModuleConfig(): ItemModuleConfig {
        return WaitBannerAdItemLayout()
    }

    override fun onBind(wrapper: Item<WaitBannerAd>, viewBinder: ViewBinder) {
        val item = wrapper.model
        val view = viewBinder.rootView.findViewById<IHABannerView>(R.id.ihaView)

        view.setModel(item)
    }

//endregion
}
