/*
 * Declares Form as an empty class with no properties, methods or constructor parameters.
 */
package com.cylerex.translate.repository.box.collins

class Form
