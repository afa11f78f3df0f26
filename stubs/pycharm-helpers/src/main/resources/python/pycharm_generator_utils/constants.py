# Stands in for pycharm_generator_utils/constants.py of the PyCharm helpers. The Python language provider
# copies this file next to generator3.py; the stand-in generator3.py is self-contained and uses nothing from it.
