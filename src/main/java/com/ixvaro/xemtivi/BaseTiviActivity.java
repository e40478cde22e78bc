/*
 * Empty abstract base that gives TV screens BaseAdActivity's onCreate behaviour.
 */
package com.ixvaro.xemtivi;

public abstract class BaseTiviActivity extends BaseAdActivity {
}
