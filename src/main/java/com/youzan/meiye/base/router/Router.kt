/*
 * Keeps a list of handlers, each pairing a weak reference to a registered object with its
 * authority and a path-to-method map built once by reflection at register time. open() parses the
 * url, then under the list's lock takes every live handler whose authority and path match. It
 * invokes their methods after leaving the lock, so a handler can register or unregister while a
 * route is being dispatched. navigate and route only call open.
 */
package com.youzan.meiye.base.router

import android.net.Uri
import android.os.Bundle
import com.youzan.meiye.base.router.annotations.Authority
import com.youzan.meiye.base.router.annotations.Path
import java.lang.ref.WeakReference
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method

/**
 * Routes inside the running screens. An object whose class carries [Authority] registers itself;
 * a route "meiye://authority/path" then calls its [Path] method for that path (with the route's
 * Bundle when the method takes one). Objects are held weakly and should unregister when they go.
 */
object Router {

    const val SCHEME = "meiye"

    /**
     * Registration alone never keeps the target alive; a collected target is pruned at the next
     * register or unregister.
     */
    private class Handler(target: Any, val authority: String, val methods: Map<String, Method>) {
        val ref = WeakReference(target)
    }

    private val handlers = mutableListOf<Handler>()

    /** "meiye://authority/path". */
    @JvmStatic
    fun buildUrl(authority: String, path: String): String = "$SCHEME://$authority/$path"

    /**
     * Builds the url of a route: `Router.path("main_module", "main_activity_path").build()`.
     */
    fun path(authority: String, path: String): Builder = Builder(authority, path)

    class Builder(private val authority: String, private val path: String) {
        fun build(): String = buildUrl(authority, path)
    }

    @JvmStatic
    fun register(target: Any) {
        val authority = target.javaClass.getAnnotation(Authority::class.java) ?: return
        val methods = HashMap<String, Method>()
        var type: Class<*>? = target.javaClass
        // The walk climbs from the class through its superclasses and skips paths already mapped,
        // so a subclass method wins over an inherited one with the same path.
        while (type != null && type != Any::class.java) {
            for (method in type.declaredMethods) {
                val path = method.getAnnotation(Path::class.java) ?: continue
                if (!methods.containsKey(path.value)) {
                    method.isAccessible = true
                    methods[path.value] = method
                }
            }
            type = type.superclass
        }
        synchronized(handlers) {
            // Registering the same object again replaces its old entry instead of adding a second
            // one, and dead entries are dropped at the same time.
            handlers.removeAll { it.ref.get() == null || it.ref.get() === target }
            handlers.add(Handler(target, authority.value, methods))
        }
    }

    @JvmStatic
    fun unregister(target: Any) {
        synchronized(handlers) {
            handlers.removeAll { it.ref.get() == null || it.ref.get() === target }
        }
    }

    /**
     * Calls every registered handler of the route; true when at least one took it. A url that is
     * no "meiye://authority/path" route reaches nobody.
     */
    @JvmStatic
    @JvmOverloads
    fun open(url: String?, bundle: Bundle? = null): Boolean {
        if (url.isNullOrEmpty()) {
            return false
        }
        val uri = Uri.parse(url)
        if (uri.scheme != SCHEME) {
            return false
        }
        val authority = uri.authority ?: return false
        val path = uri.path?.trimStart('/') ?: return false
        val targets = synchronized(handlers) {
            handlers.filter { it.authority == authority && it.methods.containsKey(path) && it.ref.get() != null }
        }
        var handled = false
        for (handler in targets) {
            val target = handler.ref.get() ?: continue
            val method = handler.methods.getValue(path)
            try {
                // A Path method takes either nothing or one Bundle; only the latter gets the
                // bundle, which may be null.
                if (method.parameterTypes.isEmpty()) {
                    method.invoke(target)
                } else {
                    method.invoke(target, bundle)
                }
                handled = true
            } catch (e: InvocationTargetException) {
                // The handler's own exception is rethrown unwrapped, which ends the loop, so later
                // handlers of the same route are not called.
                throw e.targetException
            }
        }
        return handled
    }

    @JvmStatic
    @JvmOverloads
    fun navigate(url: String?, bundle: Bundle? = null): Boolean = open(url, bundle)

    @JvmStatic
    @JvmOverloads
    fun route(url: String?, bundle: Bundle? = null): Boolean = open(url, bundle)
}
