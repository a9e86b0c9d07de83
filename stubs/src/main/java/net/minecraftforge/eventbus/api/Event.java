// Stand-in for Forge's net.minecraftforge.eventbus.api.Event, not the real class.
package net.minecraftforge.eventbus.api;

/**
 * Unlike Forge's Event, this stub has no Result (getResult, setResult, hasResult) and no phase.
 */
public class Event {
    private static final ClassValue<Boolean> CANCELABLE = new ClassValue<>() {
        @Override
        protected Boolean computeValue(Class<?> type) {
            for (Class<?> c = type; c != null; c = c.getSuperclass()) {
                if (c.isAnnotationPresent(Cancelable.class)) return true;
            }
            return false;
        }
    };

    private boolean canceled;

    public Event() {
    }

    /** True when this event's class or a superclass carries {@link Cancelable}. */
    public boolean isCancelable() {
        return CANCELABLE.get(getClass());
    }

    public boolean isCanceled() {
        return canceled;
    }

    public void setCanceled(boolean cancel) {
        if (!isCancelable()) {
            throw new UnsupportedOperationException(
                    "Attempted to call Event#setCanceled() on a non-cancelable event of type: " + getClass().getCanonicalName());
        }
        canceled = cancel;
    }
}
