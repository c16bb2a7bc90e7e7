/*
 * Abstract ItemNode subtype that BaseItem uses as its state type.
 */
package app.items

import adapter.ItemNode

abstract class BaseState : ItemNode
