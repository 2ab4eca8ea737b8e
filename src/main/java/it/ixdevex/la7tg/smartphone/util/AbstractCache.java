package it.ixdevex.la7tg.smartphone.util;

import android.os.Handler;

import java.lang.ref.SoftReference;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Two-level cache: a bounded hard-reference LRU map whose evicted entries move to a
 * soft-reference map. Both levels are cleared after a configurable delay.
 */
public abstract class AbstractCache<KeyT, ValT> implements Map<KeyT, ValT> {
    // Hard cache, with a fixed maximum capacity and a life duration
	private int hardCacheCapacity = 20;
	private int delayBeforePurgeMillis = 3000000; // 50 MIN
	private String name;

    // Soft cache for values kicked out of hard cache
    private final ConcurrentHashMap<KeyT, SoftReference<ValT>> sSoftValCache;
    private final HashMap<KeyT, ValT> sHardValCache;
    
    private final Handler purgeHandler = new Handler();
    
    private final Runnable purger = new Runnable() {
        public void run() {
        	clearCache(getName());
        }
    };

	/**
	 * delayBeforePurge is in minutes: 50 gives 60 * 50 * 1000 = 3,000,000 ms. Capacity and delay
	 * belong to each cache.
	 */
	public AbstractCache(String name, int maxCapacity, long delayBeforePurge) {
		this.name = name;
		hardCacheCapacity = maxCapacity;
		delayBeforePurgeMillis = (int) (60 * delayBeforePurge * 1000);

		sSoftValCache = new ConcurrentHashMap<KeyT, SoftReference<ValT>>(hardCacheCapacity / 2);

		// Hard cache
		sHardValCache = new LinkedHashMap<KeyT, ValT>(hardCacheCapacity / 2, 0.75f, true) {
			protected boolean removeEldestEntry(Map.Entry<KeyT, ValT> eldest) {
				// With capacity 20, the 21st distinct put moves the least recently used value to
				// the soft map instead of dropping it.
				if (size() > hardCacheCapacity) {
					// Entries push-out of hard reference cache are transferred to soft reference cache
					sSoftValCache.put(eldest.getKey(), new SoftReference<ValT>(eldest.getValue()));
					return true;
				} else
					return false;
			}
		};

	}

	protected void addValToCache(KeyT key, ValT val) {
		if (val != null) {
			synchronized (sHardValCache) {
				sHardValCache.put(key, val);
			}
		}
	}

	synchronized public ValT getValFromCache(KeyT key) {
		// First try the hard reference cache
		synchronized (sHardValCache) {
			final ValT val = sHardValCache.get(key);
			if (val != null) {
				// Value found in hard cache
				// Move element to the most recently used position, so that it is removed last
				sHardValCache.remove(key);
				sHardValCache.put(key, val);
				return val;
			}
		}
		// Then try the soft reference cache
		SoftReference<ValT> valReference = sSoftValCache.get(key);
		// The soft map is checked only after a miss in the hard map.
		if (valReference != null) {
			final ValT value = valReference.get();
			if (value != null) {
				// Value found in soft cache
				return value;
			} else {
				// Soft reference has been Garbage Collected
				sSoftValCache.remove(key);
			}
		}
		return null;
	}
	
	public void clearCache(String title) {
		synchronized (sHardValCache) {
			sHardValCache.clear();
		}
		sSoftValCache.clear();
	}
	
	/**
	 * Each call cancels the pending purge and schedules a new one, so both maps are cleared
	 * delayBeforePurgeMillis after the last call.
	 */
	void resetPurgeTimer(String title) {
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
