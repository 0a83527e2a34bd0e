/*
 * Declares two file-private argument key constants and nothing else here.
 */
package ar.com.lanvivel.noestassolaapp

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"
