/*
 * Empty implementation of AppComponent, declaring no fields or methods of its own.
 */
package jhss.lorrodor.finance.util.component.impl;

import jhss.lorrodor.finance.util.component.AppComponent;

public class DefaultAppComponent implements AppComponent {
}
