/*
 * Empty class with no fields or methods; it holds no state.
 */
package bodykey.challenge.base.common;

public class LocalStorage
{
}
