// Stand-in for the game server's API, written for this project: only what the plug-in and the console call.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

public class PluginManager {
	private final ArrayList<Listener> listeners = new ArrayList<Listener>();
	private final ArrayList<Method> handlers = new ArrayList<Method>();

	/** Every public method marked @EventHandler that takes one event. */
	public void registerEvents(Listener listener, Plugin plugin) {
		for (Method m : listener.getClass().getMethods()) {
			if (m.isAnnotationPresent(EventHandler.class) && m.getParameterCount() == 1) {
				listeners.add(listener);
				handlers.add(m);
			}
		}
	}

	public void callEvent(Event event) {
		for (int i = 0; i < handlers.size(); i++) {
			if (handlers.get(i).getParameterTypes()[0].isInstance(event)) {
				try {
					handlers.get(i).invoke(listeners.get(i), event);
				} catch (InvocationTargetException e) {
					throw new RuntimeException(e.getCause());
				} catch (IllegalAccessException e) {
					throw new RuntimeException(e);
				}
			}
		}
	}
}
