/*
 * Hosts an in-class game page in a GameWebView, inside a layout that also has a close image and a
 * container. The page address comes from the "url" fragment argument read in onCreate, and loadUrl
 * hands it to the web view found in the fragment's view. Once the activity exists the web view is
 * switched to software layer rendering, and it is released when the view is torn down.
 * goBackIfPossible lets the host step back through the page history.
 */
package com.syvatro.live.control.live.game

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.evdeto.wx.R
import com.syvatro.live.common.activity.BaseWebViewFragment

/**
 *课中游戏
 */
class GameInClassFragment : BaseWebViewFragment() {
    override fun getTagName(): String {
        return "GameInClassFragment"
    }

    /**
     * Stays null until onCreate runs, and stays null when the arguments hold no "url" key.
     */
    private var url:String?=null

    override fun initData() {
        // Both listeners are shared singletons with empty bodies. Attaching them makes these views
        // clickable, so taps on them are consumed there. Needs the fragment's view to exist, or
        // the !! throws.
        view!!.findViewById<ImageView>(R.id.mCloseImage).setOnClickListener(CloseClickListener.instance)
        view!!.findViewById<ConstraintLayout>(R.id.container).setOnClickListener( ContainerClickListener.instance)
    }


    override fun loadUrl() {
        view?.findViewById<GameWebView>(R.id.web_view)?.loadUrl(url)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        view!!.findViewById<GameWebView>(R.id.web_view).setLayerType(View.LAYER_TYPE_SOFTWARE,null)
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        url=arguments?.getString("url")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(com.evdeto.wx.R.layout.fragment_game_in_class, container, false)
    }

    /**
     * Releases the web view while it is still in the view tree, before super tears the view down.
     */
    override fun onDestroyView() {
        view?.findViewById<GameWebView>(R.id.web_view)?.release()
        super.onDestroyView()
    }

    /**
     * 返回上一个网页
     */
    fun goBackIfPossible(){
        view?.findViewById<GameWebView>(R.id.web_view)?.apply {
          if(this.canGoBack()){
              this.goBack()
          }
        }
    }
    companion object {


        private class CloseClickListener:View.OnClickListener{
            companion object {
                val instance=CloseClickListener()
            }

            // Empty handler: the click is consumed without further action
            override fun onClick(v: View?) {
            }

        }

        private class ContainerClickListener:View.OnClickListener{
            companion object {
                val instance=ContainerClickListener()
            }

            // Empty handler: the click is consumed without further action
            override fun onClick(v: View?) {
            }

        }
    }
}
