/*
 * Marks a mutable map whose keys are strings.
 */
package app.info

interface StringKeyMap<T> : MutableMap<String, T>
