/*
 * Combines the Initializable init contract with TheRouter's Singleton annotation.
 */
package plugin

import com.therouter.inject.Singleton

@Singleton
interface InitPlugin : Initializable
