package it.ixdevex.la7tg.tablet.utilTablet;

import android.os.Handler;

import java.lang.ref.SoftReference;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Two-level cache: a hard LRU map holding at most hardCacheCapacity values, and a soft-reference
 * map that receives values evicted from it. The garbage collector may clear the soft references.
 */
public abstract class AbstractCacheTablet<KeyT, ValT> implements Map<KeyT, ValT> {
	
	private String name;
    private int hardCacheCapacity = 20;
    private int delayBeforePurgeMillis = 3000000; // in milliseconds

    public AbstractCacheTablet(String name, int maxCapacity, long expirationInMinutes) {
    	this.name = name;
    	// Each cache keeps its own capacity and purge delay. For example, 60 minutes gives
    	// 60*60*1000 = 3,600,000 ms. Anything above 35791 minutes overflows the int cast.
    	hardCacheCapacity = maxCapacity;
    	delayBeforePurgeMillis = (int)(60 * expirationInMinutes * 1000);

    	sSoftValCache = new ConcurrentHashMap<KeyT, SoftReference<ValT>>(hardCacheCapacity / 2);
    	// Access order is on, so the eldest entry is the least recently used one.
    	sHardValCache = new LinkedHashMap<KeyT, ValT>(hardCacheCapacity / 2, 0.75f, true) {
            @Override
            protected boolean removeEldestEntry(Map.Entry<KeyT, ValT> eldest) {
                // With a capacity of 25, the 26th entry pushes the least recently used value into
                // the soft cache.
                if (size() > hardCacheCapacity) {
                    // Entries push-out of hard reference cache are transferred to soft reference cache
                    sSoftValCache.put(eldest.getKey(), new SoftReference<ValT>(eldest.getValue()));
                    return true;
                } else
                    return false;
            }
        };
    }
	
	// Hard cache, with a fixed maximum capacity and a life duration
    private final HashMap<KeyT, ValT> sHardValCache;

    // Soft cache for Vals kicked out of hard cache
    private final ConcurrentHashMap<KeyT, SoftReference<ValT>> sSoftValCache;

    /**
     * Handler() binds to the Looper of the thread that constructs the cache, so purges run on that
     * thread, and that thread must have a Looper.
     */
    private final Handler purgeHandler = new Handler();

    private final Runnable purger = new Runnable() {
        public void run() {
            clearCache(getName());
        }
    };

    /**
     * Adds a new Val in the cache.
     *
     * @param key The unique key of the Val.
     * @param val The Val.
     */
    protected void addValToCache(KeyT key, ValT val) {
        // Null values are never stored, so a null from getValFromCache always means the key is
        // absent.
        if (val != null) {
            synchronized (sHardValCache) {
                // Add to the head of the LRU map
                sHardValCache.put(key, val);
            }
        }
    }

    /**
     * @param key String with the unique key for the Val.
     * @return The Val stored in cache, null if the Val is not in cache.
     */
    public synchronized ValT getValFromCache(KeyT key) {
        // First try the hard reference cache
        synchronized (sHardValCache) {
            final ValT val = sHardValCache.get(key);
            if (val != null) {
                // Val found in hard cache
                // Move element to the most recently used position, so that it is removed last
                sHardValCache.remove(key);
                sHardValCache.put(key, val);
                return val;
            }
        }

        // Then try the soft reference cache
        SoftReference<ValT> valReference = sSoftValCache.get(key);
        if (valReference != null) {
            final ValT value = valReference.get();
            // A soft hit is returned without being moved back into the hard cache.
            if (value != null) {
                    // ValT found in soft cache
                    return value;
            } else {
                    // Soft reference has been Garbage Collected
                sSoftValCache.remove(key);
            }
        }
        return null;
    }


    /**
     * Clears the image cache used internally to improve performance. Note that for memory
     * efficiency reasons, the cache will automatically be cleared after a certain inactivity delay.
     */
    public void clearCache(String name) {
        synchronized (sHardValCache) {
            sHardValCache.clear();
        }
        sSoftValCache.clear();
    }

    /**
     * Allow a new delay before the automatic cache clear is done.
     */
    void resetPurgeTimer(String name) {
    	// Removing the pending purge first keeps only one scheduled. Each call postpones the purge
    	// by the full delay.
    	purgeHandler.removeCallbacks(purger);
        purgeHandler.postDelayed(purger, delayBeforePurgeMillis);
    }

	public String getName() {
		return name;
	}

	public int size() {
		return sHardValCache.size();
	}

	public boolean isEmpty() {
		return sHardValCache.isEmpty();
	}

	public boolean containsKey(Object key) {
		return sHardValCache.containsKey(key);
	}

	public boolean containsValue(Object value) {
		return sHardValCache.containsValue(value);
	}

	public ValT get(Object key) {
		return sHardValCache.get(key);
	}

	public ValT put(KeyT key, ValT value) {
		addValToCache(key, value);
		return value;
	}

	public ValT remove(Object key) {
		return sHardValCache.remove(key);
	}

	public void putAll(Map<? extends KeyT, ? extends ValT> map) {
		sHardValCache.putAll(map);
	}

	public void clear() {
		clearCache(getName());
	}

	public Set<KeyT> keySet() {
		return sHardValCache.keySet();
	}

	public Collection<ValT> values() {
		return sHardValCache.values();
	}

	public Set<Map.Entry<KeyT, ValT>> entrySet() {
		return sHardValCache.entrySet();
	}
}
