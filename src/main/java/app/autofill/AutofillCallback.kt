package app.autofill

/** Marks a type that takes part in the view's autofill session. */
interface AutofillCallback
