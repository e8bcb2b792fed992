/*
 * Calls into the plugin host by reflection. Each IntentUtil overload loads a host class through
 * RePlugin's host class loader, instantiates its first nested class, and invokes the named method
 * on that new instance, matched by parameter types. The companion constants hold method name
 * strings usable as action. If the host loader is missing, a toast is shown and nothing runs;
 * reflection failures propagate to the caller.
 */
package com.seltalio.plugin.kangln

import android.content.Context

import com.seltalio.plugin.kangln.view.ToastUtil
import com.qihoo360.replugin.RePlugin

import java.lang.reflect.InvocationTargetException

class WebJopAction {

    companion object {
        /**
         * 发起聊天
         */
        var CHAT: String = "doIntentPrivateChat"

        /**
         * 宿主提供User信息
         */
        var HOST_USER_INFO: String = "doUserInfo"

        /**
         * Looks up action taking (Context, String, String) and passes id and name in that order; a
         * method with another signature raises NoSuchMethodException.
         */
        fun IntentUtil(action: String, context: Context, id: String, name: String) {

            val loader = RePlugin.getHostClassLoader()

            if (loader == null) {
                ToastUtil.showToast("ERROR")
                return
            }

            val cls = loader.loadClass("com.evribex.app.ActionManage")
            // Relies on the wanted nested class being at index zero of declaredClasses; a host
            // class with no nested classes throws here.
            val actionClass = cls.declaredClasses[0]
            // newInstance needs an accessible no-argument constructor, and a fresh instance is
            // made on every call.
            val obj = actionClass.newInstance()
            val intentMethod = actionClass.getDeclaredMethod(action, Context::class.java, String::class.java, String::class.java)
            intentMethod.invoke(obj, context, id, name)
        }

        @Throws(ClassNotFoundException::class, IllegalAccessException::class, InstantiationException::class,
                NoSuchMethodException::class, InvocationTargetException::class)
        /**
         * Same lookup, for a (Context, String) method that receives id.
         */
        fun IntentUtil(action: String, context: Context, id: String) {

            val loader = RePlugin.getHostClassLoader()

            if (loader == null) {
                ToastUtil.showToast("ERROR")
                return
            }

            val cls = loader.loadClass("com.evribex.app.ActionManage")
            val actionClass = cls.declaredClasses[0]
            val obj = actionClass.newInstance()
            val intentMethod = actionClass.getDeclaredMethod(action, Context::class.java, String::class.java)
            intentMethod.invoke(obj, context, id)
        }

        @Throws(ClassNotFoundException::class, IllegalAccessException::class, InstantiationException::class,
                NoSuchMethodException::class, InvocationTargetException::class)
        fun IntentUtil(action: String, context: Context) {

            val loader = RePlugin.getHostClassLoader()

            if (loader == null) {
                ToastUtil.showToast("ERROR")
                return
            }

            val cls = loader.loadClass("com.evribex.app.ActionManage")
            val actionClass = cls.declaredClasses[0]
            val obj = actionClass.newInstance()
            val intentMethod = actionClass.getDeclaredMethod(action, Context::class.java)
            intentMethod.invoke(obj, context)
        }

        /**
         * Variant for a host method that takes no parameters.
         */
        fun IntentUtil(action: String) {

            val loader = RePlugin.getHostClassLoader()

            if (loader == null) {
                ToastUtil.showToast("ERROR")
                return
            }

            val cls = loader.loadClass("com.evribex.app.ActionManage")
            val actionClass = cls.declaredClasses[0]
            val obj = actionClass.newInstance()
            val intentMethod = actionClass.getDeclaredMethod(action)
            intentMethod.invoke(obj)
        }
    }
}
