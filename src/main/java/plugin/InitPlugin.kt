package plugin

import annotation.PluginInterface

/**
 * Plugin entry point that adds only the init(context) contract.
 */
@PluginInterface
interface InitPlugin : Initializable
