/*
 * Declares an empty TaskChain class with no state or behaviour of its own.
 */
package org.belsatec.netdiag.chain

class TaskChain
