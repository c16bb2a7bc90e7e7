package nl.torravio.wait.modules

import adapter.ItemLayout
import adapter.ItemWrapper
import androidx.fragment.app.r_2
import com.idanatz.oneadapter.internal.holders.d_2
import app.items.BaseItem
import nl.torravio.wait.R
import nl.torravio.wait.models.WaitBannerAd
import nl.torravio.wait.views.IHABannerView

class BannerAdAdapterModule(fragmentActivity: r_2) : BaseItem() {
    //region Interface
    //endregion

    //region Properties
    //endregion

    //region Init
    //endregion

    //region Methods
    override fun bindView(wrapper: ItemWrapper, viewBinder: d_2) {
        // This detaches the earlier model from the reused view. Its job gets b(null), then the job
        // and the model are set to null.
        val view = viewBinder.b.findViewById<IHABannerView>(R.id.ihaView)
        view.model?.job?.b(null)
        view.model?.job = null
        view.model = null
    }

    override fun createLayout(): ItemLayout {
        return WaitBannerAdItemLayout()
    }

    override fun onBind(wrapper: ItemWrapper, viewBinder: d_2) {
        val item = wrapper.item as WaitBannerAd
        val view = viewBinder.b.findViewById<IHABannerView>(R.id.ihaView)

        // The new banner model is set only after bindView has cleared the old one.
        view.setModel(item)
    }

//endregion
}
