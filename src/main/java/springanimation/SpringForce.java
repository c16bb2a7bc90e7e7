/*
 * Advances a damped spring in closed form: from a position, a velocity and elapsed milliseconds it
 * returns the exact state after that time, solving around finalPosition with the over-, critically
 * or under-damped formula selected by dampingRatio. Derived constants, gammaPlus and gammaMinus or
 * dampedFrequency, are computed on the first call and cached behind initialized, so later changes
 * to dampingRatio or naturalFrequency do not reach them. Every result is written into one reused
 * MassState.
 */
package springanimation;

public final class SpringForce {
    public double dampedFrequency;
    public double dampingRatio;
    /**
     * Double.MAX_VALUE means unset; updateState throws IllegalStateException while the value is
     * still unset on the first call.
     */
    public double finalPosition;
    public double gammaMinus;
    public double gammaPlus;
    public boolean initialized;
    public final DynamicAnimation.MassState massState;
    public double naturalFrequency;
    /**
     * Both thresholds are read only by DynamicAnimation's strict less-than settle test, not here.
     */
    public double valueThreshold;
    public double velocityThreshold;

    /**
     * Defaults: natural frequency sqrt(1500), about 38.73, and damping ratio 0.5, which selects
     * the underdamped branch.
     */
    public SpringForce() {
        this.naturalFrequency = Math.sqrt(1500.0d);
        this.dampingRatio = 0.5d;
        this.initialized = false;
        this.finalPosition = Double.MAX_VALUE;
        this.massState = new DynamicAnimation.MassState();
    }

    /**
     * Same defaults with the final position preset, so updateState can run without further setup.
     */
    public SpringForce(float f) {
        this.naturalFrequency = Math.sqrt(1500.0d);
        this.dampingRatio = 0.5d;
        this.initialized = false;
        this.finalPosition = Double.MAX_VALUE;
        this.massState = new DynamicAnimation.MassState();
        this.finalPosition = f;
    }

    public final DynamicAnimation.MassState updateState(double currentValue, double velocity, long deltaTime) {
        // Runs once; a ratio of exactly 1 needs no derived constant, so only the flag is set in
        // that case.
        if (!this.initialized) {
            if (this.finalPosition != Double.MAX_VALUE) {
                double ratio = this.dampingRatio;
                // Overdamped roots, e.g. ratio 2 and frequency 10 give gammaPlus = -20 +
                // 10*sqrt(3), about -2.68, and gammaMinus about -37.32.
                if (ratio > 1.0d) {
                    double frequency = this.naturalFrequency;
                    this.gammaPlus = (-ratio) * frequency + (frequency * Math.sqrt((ratio * ratio) - 1.0d));
                    double ratio2 = this.dampingRatio;
                    double frequency2 = this.naturalFrequency;
                    this.gammaMinus = ((-ratio2) * frequency2) - (frequency2 * Math.sqrt((ratio2 * ratio2) - 1.0d));
                } else if (ratio >= 0.0d && ratio < 1.0d) {
                    double frequency = this.naturalFrequency;
                    this.dampedFrequency = frequency * Math.sqrt(1.0d - (ratio * ratio));
                }
                this.initialized = true;
            } else {
                throw new IllegalStateException("Error: Final position of the spring must be set before the animation starts");
            }
        }
        // Milliseconds become seconds, e.g. 16 ms gives 0.016; displacement is measured from
        // finalPosition as origin.
        double seconds = deltaTime / 1000.0d;
        double displacement = currentValue - this.finalPosition;
        double ratio = this.dampingRatio;
        double newDisplacement;
        double newVelocity;
        if (ratio > 1.0d) {
            // Overdamped
            double gammaMinus = this.gammaMinus;
            double gammaPlus = this.gammaPlus;
            // coeffA + coeffB equals the displacement and coeffB*gammaPlus + coeffA*gammaMinus
            // equals the velocity, so the curve starts from the given state at t = 0; Math.pow of
            // 2.718281828459045 is used as the exponential.
            double coeffA = displacement - ((gammaMinus * displacement) - velocity) / (gammaMinus - gammaPlus);
            double coeffB = ((displacement * gammaMinus) - velocity) / (gammaMinus - gammaPlus);
            newDisplacement = (Math.pow(2.718281828459045d, gammaPlus * seconds) * coeffB) + (Math.pow(2.718281828459045d, gammaMinus * seconds) * coeffA);
            newVelocity = (Math.pow(2.718281828459045d, gammaPlus * seconds) * (coeffB * gammaPlus)) + (Math.pow(2.718281828459045d, gammaMinus * seconds) * (coeffA * gammaMinus));
        } else if (ratio == 1.0d) {
            // Critically damped
            double frequency = this.naturalFrequency;
            // Position is (x + (w*x + v)*t)*e^(-w*t); at t = 0 the velocity term reduces to coeffB
            // - w*x = v, matching the input.
            double coeffB = (frequency * displacement) + velocity;
            double coeffSum = (coeffB * seconds) + displacement;
            newDisplacement = Math.pow(2.718281828459045d, (-frequency) * seconds) * coeffSum;
            double decayed = Math.pow(2.718281828459045d, (-frequency) * seconds) * coeffSum;
            newVelocity = (Math.pow(2.718281828459045d, (-frequency) * seconds) * coeffB) + (decayed * (-frequency));
        } else {
            // Underdamped
            double frequency = this.naturalFrequency;
            // Position is e^(-z*w*t)*(x*cos(wd*t) + sinCoeff*sin(wd*t)), e.g. with the defaults,
            // 100 from the target at rest, after 16 ms the displacement is about 84.7.
            double sinCoeff = ((ratio * frequency * displacement) + velocity) * (1.0d / this.dampedFrequency);
            double pow = Math.pow(2.718281828459045d, (-ratio) * frequency * seconds);
            newDisplacement = ((Math.sin(this.dampedFrequency * seconds) * sinCoeff) + (Math.cos(this.dampedFrequency * seconds) * displacement)) * pow;
            double pow2 = Math.pow(2.718281828459045d, (-this.dampingRatio) * this.naturalFrequency * seconds);
            newVelocity = ((Math.cos(this.dampedFrequency * seconds) * (sinCoeff * this.dampedFrequency)) + (Math.sin(this.dampedFrequency * seconds) * (-this.dampedFrequency * displacement))) * pow2
                    + (-this.naturalFrequency) * newDisplacement * this.dampingRatio;
        }
        // Shifted back by finalPosition and narrowed to float; the same massState is returned on
        // every call, so a second call overwrites the first result.
        this.massState.value = (float) (newDisplacement + this.finalPosition);
        this.massState.velocity = (float) newVelocity;
        return this.massState;
    }
}
