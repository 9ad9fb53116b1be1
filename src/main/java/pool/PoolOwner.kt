package pool

/**
 * Owner of pooled objects such as app.heap.ObjectStack; its callers use no members.
 */
interface PoolOwner
